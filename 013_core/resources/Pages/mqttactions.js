// mqttactions page script
