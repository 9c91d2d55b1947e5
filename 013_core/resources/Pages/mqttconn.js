// mqttconn page script
