// opcconf page script
