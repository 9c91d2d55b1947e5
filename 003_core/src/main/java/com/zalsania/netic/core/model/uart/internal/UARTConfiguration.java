/*
 * Holds the baud rate, stop bits and parity chosen for one project, each limited to a fixed set of
 * shared constant instances. Each setter checks that its argument is one of those instances with
 * Assert, stores it and then fires a property change carrying the old and new value. A new
 * configuration starts at 9600 baud, one stop bit and no parity, and the getPossible methods hand
 * out the same arrays that the checks search.
 */
package com.zalsania.netic.core.model.uart.internal;

import com.zalsania.netic.core.model.uart.IBaudRate;
import com.zalsania.netic.core.model.uart.IParity;
import com.zalsania.netic.core.model.uart.IStopBits;
import com.zalsania.netic.core.model.uart.IUARTConfiguration;
import com.zalsania.netic.core.projects.INetIcProject;
import com.zalsania.netproxy.shared.common.DisposableItem;

import org.eclipse.core.runtime.Assert;

/**
 * Implementation of the UART configuration interface.
 */
public class UARTConfiguration extends DisposableItem implements IUARTConfiguration
{
	public final static BaudRate RATE1200 = new BaudRate(1200);
	public final static BaudRate RATE2400 = new BaudRate(2400);
	public final static BaudRate RATE4800 = new BaudRate(4800);
	public final static BaudRate RATE9600 = new BaudRate(9600);
	public final static BaudRate RATE19200 = new BaudRate(19200);
	public final static BaudRate RATE38400 = new BaudRate(38400);
	public final static BaudRate RATE57600 = new BaudRate(57600);
	public final static BaudRate RATE115200 = new BaudRate(115200);
	public final static BaudRate RATE230400 = new BaudRate(230400);
	public final static BaudRate RATE460800 = new BaudRate(460800);
	public final static BaudRate RATE921600 = new BaudRate(921600);

	/**
	 * The rates in ascending order. The setter checks membership by identity, so only these exact
	 * instances pass, and a separately built BaudRate with the same rate would be rejected.
	 */
	private static final BaudRate[] BAUD_RATES = new BaudRate[]
	{ RATE1200, RATE2400, RATE4800, RATE9600, RATE19200, RATE38400, RATE57600, RATE115200, RATE230400, RATE460800, RATE921600 };

	public final static StopBits STOP_BITS_1 = new StopBits(1);
	public final static StopBits STOP_BITS_2 = new StopBits(2);
	private static final StopBits[] STOP_BITS = new StopBits[]
	{ STOP_BITS_1, STOP_BITS_2 };

	public final static Parity PARITY_NONE = new Parity("None");
	public final static Parity PARITY_EVEN = new Parity("Even");
	public final static Parity PARITY_ODD = new Parity("Odd");
	private static final Parity[] PARITIES = new Parity[]
	{ PARITY_NONE, PARITY_EVEN, PARITY_ODD };

	/**
	 * The constructor starts from these defaults, and the getDefault methods return them, so both
	 * always agree.
	 */
	private static final BaudRate defaultRate = RATE9600;
	private static final StopBits defaultStopBits = STOP_BITS_1;
	private static final Parity defaultParity = PARITY_NONE;

	private INetIcProject project;

	/**
	 * These three fields never hold null, because the constructor sets defaults and null fails
	 * every membership check.
	 */
	private IBaudRate rate;
	private IStopBits stopBits;
	private IParity parity;

	public UARTConfiguration(INetIcProject project)
	{
		this.project = project;
		rate = defaultRate;
		stopBits = defaultStopBits;
		parity = defaultParity;
	}

	@Override
	public IBaudRate getBaudRate()
	{
		return rate;
	}

	@Override
	public void setBaudRate(IBaudRate rate)
	{
		// Assert.isTrue throws when the rate is not one of BAUD_RATES, null included, so the field
		// keeps only listed values.
		Assert.isTrue(isValidRate(rate));

		IBaudRate oldRate = this.rate;
		this.rate = rate;

		// The field is updated before the event, so the event carries the previous value while the
		// model already holds the new one.
		firePropertyChange("baudRate", oldRate, rate);
	}

	/**
	 * Compares with == rather than equals, which is sound only because every accepted value is one
	 * of the shared constants.
	 */
	private boolean isValidRate(IBaudRate rate)
	{
		for (IBaudRate r : BAUD_RATES)
		{
			if (r == rate)
				return true;
		}
		return false;
	}

	@Override
	public IStopBits getStopBits()
	{
		return stopBits;
	}

	@Override
	public void setStopBits(IStopBits bits)
	{
		Assert.isTrue(isValidStopBits(bits));

		// This local shadows the field and holds the previous value for the event.
		IStopBits stopBits = this.stopBits;
		this.stopBits = bits;

		firePropertyChange("stopBits", stopBits, bits);
	}

	private boolean isValidStopBits(IStopBits bits)
	{
		for (IStopBits sb : STOP_BITS)
		{
			if (sb == bits)
				return true;
		}
		return false;
	}

	@Override
	public IParity getParity()
	{
		return parity;
	}

	@Override
	public void setParity(IParity parity)
	{
		// Rejects anything not in PARITIES, in the same way as the other two setters.
		Assert.isTrue(isValidParity(parity));

		IParity oldParity = this.parity;
		this.parity = parity;

		firePropertyChange("parity", oldParity, parity);
	}

	private boolean isValidParity(IParity parity)
	{
		for (IParity par : PARITIES)
		{
			if (par == parity)
				return true;
		}
		return false;
	}

	/**
	 * Every element offered here passes setBaudRate, because the validity check scans the same
	 * array.
	 */
	@Override
	public IBaudRate[] getPossibleBaudRates()
	{
		return BAUD_RATES;
	}

	@Override
	public IStopBits[] getPossibleStopBits()
	{
		return STOP_BITS;
	}

	@Override
	public IParity[] getPossibleParities()
	{
		return PARITIES;
	}

	@Override
	public IBaudRate getDefaultBaudRate()
	{
		return defaultRate;
	}

	@Override
	public IStopBits getDefaultStopBits()
	{
		return defaultStopBits;
	}

	@Override
	public IParity getDefaultParity()
	{
		return defaultParity;
	}

	@Override
	public INetIcProject getProject()
	{
		return project;
	}
}
