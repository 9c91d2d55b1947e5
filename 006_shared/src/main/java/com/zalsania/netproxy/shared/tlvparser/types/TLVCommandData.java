package com.zalsania.netproxy.shared.tlvparser.types;

/**
 * Base type for parsed command payloads. This default accepts any input and prints nothing.
 */
public class TLVCommandData
{
	public enum CommandDataStatus
	{
		OK, // No error occurred
		INVALIDDATASIZE, // Invalid size of the command data
		INVALIDARG
	};

	protected CommandDataStatus dataStatus = CommandDataStatus.OK;
	protected int actualDataLength = 0;

	public CommandDataStatus DeserializeData(byte[] arrValue)
	{
		return CommandDataStatus.OK;
	}

	@Override
	public String toString()
	{
		return "";
	}
}
