// opcuaactions page script
