/*
 * Defines the function codes a pin record can select, as short constants in one class. The numbers
 * run without gaps from 0 to 97 in named groups, with one further code at 127; MMIO_CONFIG writes
 * the chosen code as a single byte, and the builder compares signal functions against the PHY LED
 * codes to decide output inversion.
 */
package com.zalsania.netic.core.mmioAPI;

public class MMIO_CONFIG_DEFS {

  /**
   * XM0 codes take 0 to 7: six IO lines followed by RX and TX_OUT.
   */
  public static final short MMIO_CONFIG_XM0_IO0 = 0;
  public static final short MMIO_CONFIG_XM0_IO1 = 1;
  public static final short MMIO_CONFIG_XM0_IO2 = 2;
  public static final short MMIO_CONFIG_XM0_IO3 = 3;
  public static final short MMIO_CONFIG_XM0_IO4 = 4;
  public static final short MMIO_CONFIG_XM0_IO5 = 5;
  public static final short MMIO_CONFIG_XM0_RX = 6;
  public static final short MMIO_CONFIG_XM0_TX_OUT = 7;

  /**
   * XM1 repeats the XM0 layout shifted by 8, so each XM1 code is the matching XM0 code plus 8, for
   * example XM1_RX = 6 + 8 = 14.
   */
  public static final short MMIO_CONFIG_XM1_IO0 = 8;
  public static final short MMIO_CONFIG_XM1_IO1 = 9;
  public static final short MMIO_CONFIG_XM1_IO2 = 10;
  public static final short MMIO_CONFIG_XM1_IO3 = 11;
  public static final short MMIO_CONFIG_XM1_IO4 = 12;
  public static final short MMIO_CONFIG_XM1_IO5 = 13;
  public static final short MMIO_CONFIG_XM1_RX = 14;
  public static final short MMIO_CONFIG_XM1_TX_OUT = 15;

  /**
   * GPIO codes follow without gaps: GPIOn has code 16 + n, so GPIO0 is 16, GPIO10 is 26 and GPIO31
   * is 47.
   */
  public static final short MMIO_CONFIG_GPIO0 = 16;
  public static final short MMIO_CONFIG_GPIO1 = 17;
  public static final short MMIO_CONFIG_GPIO2 = 18;
  public static final short MMIO_CONFIG_GPIO3 = 19;

  public static final short MMIO_CONFIG_GPIO4 = 20;
  public static final short MMIO_CONFIG_GPIO5 = 21;
  public static final short MMIO_CONFIG_GPIO6 = 22;
  public static final short MMIO_CONFIG_GPIO7 = 23;

  public static final short MMIO_CONFIG_GPIO8 = 24;
  public static final short MMIO_CONFIG_GPIO9 = 25;
  public static final short MMIO_CONFIG_GPIO10 = 26;
  public static final short MMIO_CONFIG_GPIO11 = 27;

  public static final short MMIO_CONFIG_GPIO12 = 28;
  public static final short MMIO_CONFIG_GPIO13 = 29;
  public static final short MMIO_CONFIG_GPIO14 = 30;
  public static final short MMIO_CONFIG_GPIO15 = 31;

  public static final short MMIO_CONFIG_GPIO16 = 32;
  public static final short MMIO_CONFIG_GPIO17 = 33;
  public static final short MMIO_CONFIG_GPIO18 = 34;
  public static final short MMIO_CONFIG_GPIO19 = 35;

  public static final short MMIO_CONFIG_GPIO20 = 36;
  public static final short MMIO_CONFIG_GPIO21 = 37;
  public static final short MMIO_CONFIG_GPIO22 = 38;
  public static final short MMIO_CONFIG_GPIO23 = 39;

  public static final short MMIO_CONFIG_GPIO24 = 40;
  public static final short MMIO_CONFIG_GPIO25 = 41;
  public static final short MMIO_CONFIG_GPIO26 = 42;
  public static final short MMIO_CONFIG_GPIO27 = 43;

  public static final short MMIO_CONFIG_GPIO28 = 44;
  public static final short MMIO_CONFIG_GPIO29 = 45;
  public static final short MMIO_CONFIG_GPIO30 = 46;
  public static final short MMIO_CONFIG_GPIO31 = 47;

  /**
   * PHY0 LEDs take 48 to 51 and PHY1 LEDs 52 to 55, so PHY1_LEDn = 52 + n; LED0 and LED1 of each
   * are the only codes for which the builder sets the invert-output flag.
   */
  public static final short MMIO_CONFIG_PHY0_LED0 = 48;
  public static final short MMIO_CONFIG_PHY0_LED1 = 49;
  public static final short MMIO_CONFIG_PHY0_LED2 = 50;
  public static final short MMIO_CONFIG_PHY0_LED3 = 51;
  public static final short MMIO_CONFIG_PHY1_LED0 = 52;
  public static final short MMIO_CONFIG_PHY1_LED1 = 53;
  public static final short MMIO_CONFIG_PHY1_LED2 = 54;
  public static final short MMIO_CONFIG_PHY1_LED3 = 55;

  public static final short MMIO_CONFIG_MII_MDC = 56;
  public static final short MMIO_CONFIG_MII_MDIO = 57;

  /**
   * The SPI, I2C, XC, UART, CAN and MEM codes continue the sequence from 58 up to 89 with no gaps.
   */
  public static final short MMIO_CONFIG_SPI0_CS2N = 58;
  public static final short MMIO_CONFIG_SPI0_SIO2_MMIO = 59;
  public static final short MMIO_CONFIG_SPI0_SIO3_MMIO = 60;

  public static final short MMIO_CONFIG_SPI1_CLK = 61;
  public static final short MMIO_CONFIG_SPI1_CS0N = 62;
  public static final short MMIO_CONFIG_SPI1_CS1N = 63;
  public static final short MMIO_CONFIG_SPI1_CS2N = 64;
  public static final short MMIO_CONFIG_SPI1_MISO = 65;
  public static final short MMIO_CONFIG_SPI1_MOSI = 66;

  public static final short MMIO_CONFIG_I2C0_SCL_MMIO = 67;
  public static final short MMIO_CONFIG_I2C0_SDA_MMIO = 68;

  public static final short MMIO_CONFIG_I2C1_SCL = 69;
  public static final short MMIO_CONFIG_I2C1_SDA = 70;

  public static final short MMIO_CONFIG_XC_SAMPLE0 = 71;
  public static final short MMIO_CONFIG_XC_SAMPLE1 = 72;
  public static final short MMIO_CONFIG_XC_TRIGGER0 = 73;
  public static final short MMIO_CONFIG_XC_TRIGGER1 = 74;

  public static final short MMIO_CONFIG_UART0_CTS = 75;
  public static final short MMIO_CONFIG_UART0_RTS = 76;
  public static final short MMIO_CONFIG_UART0_RXD = 77;
  public static final short MMIO_CONFIG_UART0_TXD = 78;

  /**
   * Each UART block holds CTS, RTS, RXD and TXD in that order, four codes per block: UART0 starts
   * at 75, UART1 at 79, UART2 at 83.
   */
  public static final short MMIO_CONFIG_UART1_CTS = 79;
  public static final short MMIO_CONFIG_UART1_RTS = 80;
  public static final short MMIO_CONFIG_UART1_RXD = 81;
  public static final short MMIO_CONFIG_UART1_TXD = 82;

  public static final short MMIO_CONFIG_UART2_CTS = 83;
  public static final short MMIO_CONFIG_UART2_RTS = 84;
  public static final short MMIO_CONFIG_UART2_RXD = 85;
  public static final short MMIO_CONFIG_UART2_TXD = 86;

  public static final short MMIO_CONFIG_CAN_RX = 87;
  public static final short MMIO_CONFIG_CAN_TX = 88;

  public static final short MMIO_CONFIG_MEM_RDY = 89;

  /**
   * PIOn has code 90 + n, so PIO7 is 97, the last code of the gapless range.
   */
  public static final short MMIO_CONFIG_PIO0 = 90;
  public static final short MMIO_CONFIG_PIO1 = 91;
  public static final short MMIO_CONFIG_PIO2 = 92;
  public static final short MMIO_CONFIG_PIO3 = 93;
  public static final short MMIO_CONFIG_PIO4 = 94;
  public static final short MMIO_CONFIG_PIO5 = 95;
  public static final short MMIO_CONFIG_PIO6 = 96;
  public static final short MMIO_CONFIG_PIO7 = 97;
  
  /**
   * 127 stands apart from the gapless range and is the largest code here; it is also the largest
   * value a signed byte cast keeps unchanged, so every code in this class keeps its value when
   * written as a byte.
   */
  public static final short MMIO_CONFIG_PIO = 127;
}
