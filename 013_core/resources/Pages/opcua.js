// opcua page script
