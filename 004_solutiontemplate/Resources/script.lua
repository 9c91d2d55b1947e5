-- Start script of the netIC: runs once after the firmware has started.
-- Add the application's own start-up steps below.
print("netIC started")
