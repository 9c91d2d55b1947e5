package com.zalsania.netproxy.shared.devicecom;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * This class hides the raw bit fields of the hardware options.
 *
 * The hardware options are bit fields which describe the type of interface(s) installed.
 *
 */
public class HardwareOptions {

    /**
     * Always exactly four slots. The constructors, equals and hashCode all address indices 0 to 3
     * directly, so changing the length means changing all of them together.
     */
    private final HardwareOption[] hardwareOptions = new HardwareOption[4];

    /**
     * Constructs the hardware options of this device from the raw bit field.
     *
     * @param hwOpt0 The bit field of hardware option 0.
     * @param hwOpt1 The bit field of hardware option 1.
     * @param hwOpt2 The bit field of hardware option 2.
     * @param hwOpt3 The bit field of hardware option 3.
     */
    public HardwareOptions(int hwOpt0, int hwOpt1, int hwOpt2, int hwOpt3)
    {
        this.hardwareOptions[0] = HardwareOption.valueOf(hwOpt0);
        this.hardwareOptions[1] = HardwareOption.valueOf(hwOpt1);
        this.hardwareOptions[2] = HardwareOption.valueOf(hwOpt2);
        this.hardwareOptions[3] = HardwareOption.valueOf(hwOpt3);
    }

    /**
     * Constructs the hardware options of this device from the respective {@link HardwareOption}s.
     *
     * @param hwOpt0 The hardware option 0.
     * @param hwOpt1 The hardware option 1.
     * @param hwOpt2 The hardware option 2.
     * @param hwOpt3 The hardware option 3.
     */
    public HardwareOptions(HardwareOption hwOpt0, HardwareOption hwOpt1, HardwareOption hwOpt2, HardwareOption hwOpt3)
    {
        // Validate.notNull throws NullPointerException on a null argument, so every slot of an
        // instance built by this constructor is non-null.
        this.hardwareOptions[0] = Validate.notNull(hwOpt0);
        this.hardwareOptions[1] = Validate.notNull(hwOpt1);
        this.hardwareOptions[2] = Validate.notNull(hwOpt2);
        this.hardwareOptions[3] = Validate.notNull(hwOpt3);
    }

    /**
     * Returns a copy of the base hardware options of this device.
     *
     * @return The copy of the base hardware options of this device.
     */
    public HardwareOption[] get()
    {
        // Writing into the returned array leaves this instance unchanged. The HardwareOption
        // elements themselves are shared with this instance.
        return Arrays.copyOf(this.hardwareOptions, this.hardwareOptions.length);
    }

    /**
     * Returns the hardware option at the specified position of this device.
     *
     * @param index The index position of the hardware option.
     *
     * @return The hardware option at the specified position of this device.
     */
    public HardwareOption get(int index)
    {
        // Indices 0 to 3 are valid. An index of 4 or more is reported as IllegalArgumentException.
        if (index >= this.hardwareOptions.length)
        {
            throw new IllegalArgumentException("Invalid hardware option index.");
        }

        return this.hardwareOptions[index];
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Joins the four options with " / " using their toString, for example "A / B / C / D".
        // StringUtils.join renders a null slot as an empty string.
        return StringUtils.join(this.hardwareOptions, " / ");
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        if (obj == this)
        {
            return true;
        }

        // An exact class match instead of instanceof means a subclass instance never equals a
        // HardwareOptions, which keeps equals symmetric.
        if (!obj.getClass().equals(this.getClass()))
        {
            return false;
        }

        HardwareOptions other = (HardwareOptions)obj;
        return new EqualsBuilder().append(this.hardwareOptions[0], other.hardwareOptions[0])
                                  .append(this.hardwareOptions[1], other.hardwareOptions[1])
                                  .append(this.hardwareOptions[2], other.hardwareOptions[2])
                                  .append(this.hardwareOptions[3], other.hardwareOptions[3])
                                  .isEquals();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Hashes the same four slots in the same order as equals compares them, so equal objects
        // get equal hash codes.
        return new HashCodeBuilder().append(this.hardwareOptions[0])
                                    .append(this.hardwareOptions[1])
                                    .append(this.hardwareOptions[2])
                                    .append(this.hardwareOptions[3])
                                    .build();
    }
}
