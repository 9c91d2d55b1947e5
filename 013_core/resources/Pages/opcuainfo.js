// opcuainfo page script
