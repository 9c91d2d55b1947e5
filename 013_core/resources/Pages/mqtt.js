// mqtt page script
