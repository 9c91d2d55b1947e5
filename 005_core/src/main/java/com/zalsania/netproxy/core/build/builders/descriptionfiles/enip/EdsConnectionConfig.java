/*
 * Builds the EDS assembly and connection entries for one EtherNet/IP connection. The constructor
 * creates an output assembly and an input assembly from the connection's configured elements,
 * using two consecutive instance numbers. It then makes a connection point for each assembly and
 * adds up to three connections (exclusive owner, listen only, input only) according to the
 * connection's settings flags. Element types are translated into EDS data types through a static
 * table, and each connection kind gets its trigger/transport and connection parameter flag words
 * from two more static tables. Callers read the results through the two list getters once
 * construction has finished.
 */
package com.zalsania.netproxy.core.build.builders.descriptionfiles.enip;

import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.assembly.EdsAssembly;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.assembly.EdsAssemblyMember;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.connection.EdsConnection;
import com.zalsania.netproxy.core.build.builders.descriptionfiles.enip.connection.EdsConnectionPoint;
import com.zalsania.netproxy.core.devicemodel.netconf.ethernetIP.IEtherNetIPConnection;
import com.zalsania.netproxy.core.internal.util.unsigned.Unsigned32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class EdsConnectionConfig {

  /**
   * The input constant sits one above the output one, the same order in which the constructor
   * hands out its two consecutive assembly instance numbers.
   */
  public static final int FIRST_ASSEMBLY_INSTANCE_NUMBER_OUTPUTS = 100;

  public static final int FIRST_ASSEMBLY_INSTANCE_NUMBER_INPUTS = FIRST_ASSEMBLY_INSTANCE_NUMBER_OUTPUTS + 1;

  /**
   * Selects a row in the two flag tables below, with one constant for each kind of connection the
   * constructor can emit.
   */
  private static enum EnipConnectionType {
    EXCLUSIVE_OWNER,
    LISTEN_ONLY,
    INPUT_ONLY;
  }

  /**
   * Maps library element types to EDS data types; an element type with no entry here makes
   * createAssemblyMember pass a null EdsDataType to the member.
   */
  private static Map<DataType<?>, EdsDataType> DATA_TYPES = new HashMap<DataType<?>, EdsDataType>();

  /**
   * Flag words for each connection kind, filled once in the static block and passed unchanged to
   * every EdsConnection of that kind.
   */
  private static Map<EnipConnectionType, Unsigned32> TRIGGER_AND_TRANSPORT_FLAGS = new HashMap<EdsConnectionConfig.EnipConnectionType, Unsigned32>();
  private static Map<EnipConnectionType, Unsigned32> CONNECTION_PARAMETER_FLAGS = new HashMap<EdsConnectionConfig.EnipConnectionType, Unsigned32>();

  /**
   * Required: Validate.notNull throws a NullPointerException for a null connection before anything
   * else is built.
   */
  private final IEtherNetIPConnection ethernetIPConnection;

  /**
   * Holds exactly two entries after construction, with the output assembly first and the input
   * assembly second.
   */
  private List<EdsAssembly> assemblies = new ArrayList<EdsAssembly>();

  /**
   * Holds zero to three entries, in the order exclusive owner, listen only, input only, depending
   * on which settings flags are true.
   */
  private List<EdsConnection> connections = new ArrayList<EdsConnection>();

  static {
    DATA_TYPES.put(DataType.TYPE_BIT, EdsDataType.BOOL);
    DATA_TYPES.put(DataType.TYPE_BYTE, EdsDataType.USINT);
    DATA_TYPES.put(DataType.TYPE_WORD, EdsDataType.UINT);
    DATA_TYPES.put(DataType.TYPE_DWORD, EdsDataType.UDINT);
    DATA_TYPES.put(DataType.TYPE_LWORD, EdsDataType.ULINT);
    DATA_TYPES.put(DataType.TYPE_INT8, EdsDataType.SINT);
    DATA_TYPES.put(DataType.TYPE_INT16, EdsDataType.INT);
    DATA_TYPES.put(DataType.TYPE_INT32, EdsDataType.DINT);
    DATA_TYPES.put(DataType.TYPE_INT64, EdsDataType.LINT);
    DATA_TYPES.put(DataType.TYPE_REAL32, EdsDataType.REAL);
    DATA_TYPES.put(DataType.TYPE_REAL64, EdsDataType.LREAL);
    DATA_TYPES.put(DataType.TYPE_CHAR, EdsDataType.STRING);

    TRIGGER_AND_TRANSPORT_FLAGS.put(EnipConnectionType.EXCLUSIVE_OWNER, Unsigned32.valueOf(0x04010002L));
    TRIGGER_AND_TRANSPORT_FLAGS.put(EnipConnectionType.LISTEN_ONLY, Unsigned32.valueOf(0x01010002L));
    TRIGGER_AND_TRANSPORT_FLAGS.put(EnipConnectionType.INPUT_ONLY, Unsigned32.valueOf(0x02010002L));

    CONNECTION_PARAMETER_FLAGS.put(EnipConnectionType.EXCLUSIVE_OWNER, Unsigned32.valueOf(0x44644405L));
    CONNECTION_PARAMETER_FLAGS.put(EnipConnectionType.LISTEN_ONLY, Unsigned32.valueOf(0x44244305L));
    CONNECTION_PARAMETER_FLAGS.put(EnipConnectionType.INPUT_ONLY, Unsigned32.valueOf(0x44644305L));
  }

  /**
   * assemblyInstanceNumber and connectionNumber are starting values that are only incremented
   * locally. For example, 100 and 1 with all three flags set give output assembly 100, input
   * assembly 101 and connections 1, 2 and 3. With only listen only set, that connection gets
   * number 1. The caller's own variables do not advance, so the caller must work out the next free
   * numbers itself: two assemblies, plus one connection per true flag.
   */
  public EdsConnectionConfig(int assemblyInstanceNumber, int connectionNumber, IEtherNetIPConnection connection, int configurationNumber) {
    this.ethernetIPConnection = Validate.notNull(connection);

    // This configuration name is shared by every connection built here; for example, number 3 and
    // a connection named "Drive" give "<<3>>Drive".
    String configurationNameNumber = new StringBuilder("<<").append(configurationNumber).append(">>").append(connection.getName()).toString();

    // Post-increment means the output assembly takes the given number and the input assembly takes
    // the next one.
    EdsAssembly outputAssembly = createOutputAssembly(connection, assemblyInstanceNumber++);
    EdsAssembly inputAssembly = createInputAssembly(connection, assemblyInstanceNumber++);

    assemblies.add(outputAssembly);
    assemblies.add(inputAssembly);

    String outputCPName = String.format("Output_CP - %s", ethernetIPConnection.getName());
    String outputCPDescription = String.format("Output Connection Point - %s", ethernetIPConnection.getName());
    EdsConnectionPoint outputConnectionPoint = new EdsConnectionPoint(outputAssembly.getInstanceNumber(), outputCPName, outputCPDescription);

    String inputCPName = String.format("Input_CP - %s", ethernetIPConnection.getName());
    String inputCPDescription = String.format("Input Connection Point - %s", ethernetIPConnection.getName());
    EdsConnectionPoint inputConnectionPoint = new EdsConnectionPoint(inputAssembly.getInstanceNumber(), inputCPName, inputCPDescription);

    // Only the exclusive owner connection carries the real output assembly; the other two kinds
    // get a null assembly and a predefined output connection point.
    if (connection.getSettings().getExclusiveOwner()) {
      String connectionName = String.format("%s - Exclusive Owner", ethernetIPConnection.getName());
      EdsConnection exclusiveOwnerConnection = new EdsConnection(connectionNumber++, connectionName, configurationNameNumber);
      exclusiveOwnerConnection.setOutput(outputAssembly, outputConnectionPoint);
      exclusiveOwnerConnection.setInput(inputAssembly, inputConnectionPoint);
      exclusiveOwnerConnection.setTriggerAndTransportFlags(TRIGGER_AND_TRANSPORT_FLAGS.get(EnipConnectionType.EXCLUSIVE_OWNER));
      exclusiveOwnerConnection.setConnectionParameterFlags(CONNECTION_PARAMETER_FLAGS.get(EnipConnectionType.EXCLUSIVE_OWNER));
      connections.add(exclusiveOwnerConnection);
    }

    if (connection.getSettings().getListenOnly()) {
      String connectionName = String.format("%s - Listen Only", ethernetIPConnection.getName());
      EdsConnection listenOnlyConnection = new EdsConnection(connectionNumber++, connectionName, configurationNameNumber);
      // With no output assembly, the predefined listen-only connection point fills the output slot
      // while input still comes from the shared input assembly.
      listenOnlyConnection.setOutput(null, EdsConnectionPoint.LISTEN_ONLY_CONNECTION_POINT);
      listenOnlyConnection.setInput(inputAssembly, inputConnectionPoint);
      listenOnlyConnection.setTriggerAndTransportFlags(TRIGGER_AND_TRANSPORT_FLAGS.get(EnipConnectionType.LISTEN_ONLY));
      listenOnlyConnection.setConnectionParameterFlags(CONNECTION_PARAMETER_FLAGS.get(EnipConnectionType.LISTEN_ONLY));
      connections.add(listenOnlyConnection);
    }

    if (connection.getSettings().getInputOnly()) {
      String connectionName = String.format("%s - Input Only", ethernetIPConnection.getName());
      EdsConnection inputOnlyConnection = new EdsConnection(connectionNumber++, connectionName, configurationNameNumber);
      inputOnlyConnection.setOutput(null, EdsConnectionPoint.INPUT_ONLY_CONNECTION_POINT);
      inputOnlyConnection.setInput(inputAssembly, inputConnectionPoint);
      inputOnlyConnection.setTriggerAndTransportFlags(TRIGGER_AND_TRANSPORT_FLAGS.get(EnipConnectionType.INPUT_ONLY));
      inputOnlyConnection.setConnectionParameterFlags(CONNECTION_PARAMETER_FLAGS.get(EnipConnectionType.INPUT_ONLY));
      connections.add(inputOnlyConnection);
    }
  }

  /**
   * Each output element becomes one member, added getCount() times, so an element with count 4
   * fills four consecutive member slots and a count of zero adds nothing. The same member object
   * is added each time.
   */
  private EdsAssembly createOutputAssembly(IEtherNetIPConnection connection, int assemblyInstanceNumber) {
    String assemblyName = String.format("%s Assembly - %s", AssemblyType.OUTPUT.getLabel(), connection.getName());
    EdsAssembly assembly = new EdsAssembly(assemblyInstanceNumber, assemblyName);

    for (IInstanceElement element : connection.getConfiguration().getOutputElements()) {
      EdsAssemblyMember assemblyMember = createAssemblyMember(element.getObjectElement());

      for (int i = 0; i < element.getObjectElement().getCount(); i++) {
        assembly.addMember(assemblyMember);
      }
    }

    return assembly;
  }

  /**
   * Works like createOutputAssembly, but reads the configuration's input elements and uses the
   * INPUT label.
   */
  private EdsAssembly createInputAssembly(IEtherNetIPConnection connection, int assemblyInstanceNumber) {
    String assemblyName = String.format("%s Assembly - %s", AssemblyType.INPUT.getLabel(), connection.getName());
    EdsAssembly assembly = new EdsAssembly(assemblyInstanceNumber, assemblyName);

    for (IInstanceElement element : connection.getConfiguration().getInputElements()) {
      EdsAssemblyMember assemblyMember = createAssemblyMember(element.getObjectElement());

      for (int i = 0; i < element.getObjectElement().getCount(); i++) {
        assembly.addMember(assemblyMember);
      }
    }

    return assembly;
  }

  /**
   * The member size comes from the library type's byte size, not from the EDS type. Repetition for
   * the element count is handled by the callers, not here.
   */
  private EdsAssemblyMember createAssemblyMember(IObjectElement objectElement) {
    EdsDataType edsDataType = DATA_TYPES.get(objectElement.getType());
    return new EdsAssemblyMember(objectElement.getName(), objectElement.getDescription(), edsDataType, objectElement.getType().getByteSize());
  }

  /**
   * Returns the field itself rather than a copy, so changes a caller makes to the list are seen by
   * this object.
   */
  public List<EdsAssembly> getAssemblies() {
    return assemblies;
  }

  public List<EdsConnection> getConnections() {
    return connections;
  }

}
