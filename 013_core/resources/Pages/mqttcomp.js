// mqttcomp page script
