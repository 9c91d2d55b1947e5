/*
 * Generates the Objects.h text for a model variant by filling a FreeMarker template loaded once
 * per class. Object definitions are sorted by ID and copied into ObjectDef and Element beans,
 * along with name widths the template can use for column alignment. The default IO configuration
 * is scanned into DPM inputs (NetworkToApplication output elements) and DPM outputs
 * (ApplicationToNetwork input elements), each paired with a one-byte status entry. A header
 * comment with project and variant names replaced, plus a getTypeName method mapping DataType to C
 * type names, are added to the template variables. Tabs in the output become four spaces, and the
 * file is placed under the variant's name.
 */
package com.zalsania.netproxy.core.build.builders.programming;

import com.zalsania.netproxy.core.NetProxyException;
import com.zalsania.netproxy.core.application.io.IIOConfiguration;
import com.zalsania.netproxy.core.application.library.DataType;
import com.zalsania.netproxy.core.application.library.ElementAttributes;
import com.zalsania.netproxy.core.application.library.IObjectDefinition;
import com.zalsania.netproxy.core.application.library.IObjectElement;
import com.zalsania.netproxy.core.application.objects.IInstanceElement;
import com.zalsania.netproxy.core.application.objects.IModelVariant;
import com.zalsania.netproxy.core.build.builders.programming.templates.HeaderTemplate;
import com.zalsania.netproxy.core.build.builders.util.TextResourceTemplate;
import com.zalsania.netproxy.core.build.output.FileContents;
import com.zalsania.netproxy.core.build.output.TextFileContents;
import com.zalsania.netproxy.core.internal.PluginResource;
import com.zalsania.netproxy.core.properties.IProperties;
import com.zalsania.netproxy.shared.DI.DIUtils;

import freemarker.ext.beans.StringModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;

public class ObjectDefinitionHeaderFileGenerator
{
  @Inject       
  IProperties                             properties;                                              
  
  /**
   * Resolved inside the core plugin bundle by the static initializer.
   */
  private static final String             TEMPLATE_PATH          = "/resources/templates/programming_header_template.ftl";
  private static final String             HEADER_FILENAME        = "Objects.h";

  /**
   * Shared by all generators; it stays null when loading failed.
   */
  private static TextResourceTemplate     TEMPLATE;

  /**
   * An IOException is logged at SEVERE and swallowed, so class loading still succeeds. The failure
   * only surfaces when generateSourceFile finds TEMPLATE null.
   */
  static
  {
    File file = null;
    try
    {
      file = new PluginResource("com.zalsania.netproxy.core", TEMPLATE_PATH).toFile();
      TEMPLATE = new TextResourceTemplate(file);
    }
    catch (final IOException e)
    {
      Logger.getLogger(ObjectDefinitionHeaderFileGenerator.class.getName()).log(Level.SEVERE, e.getMessage(), e);
    }
  }

 
  
  public ObjectDefinitionHeaderFileGenerator()
    {
      ContextInjectionFactory.inject(this, DIUtils.getEclipseContextFromBundleContext(getClass()));
    }

  

  /**
   * Exposed to the template as getTypeName. FreeMarker passes the DataType wrapped in a
   * StringModel, which exec unwraps before mapping it.
   */
  private class GetTypeNameMethod implements TemplateMethodModelEx
  {
    @Override
    public Object exec(final List arguments) throws TemplateModelException
    {
      // The template must call it with exactly one argument; otherwise a TemplateModelException
      // reaches the template engine.
      if (arguments.size() != 1)
        throw new TemplateModelException("Wrong arguments count. Must be 1.");

      final Object object = arguments.get(0);
      final StringModel sm = (StringModel) object;
      final Object wrapped = sm.getWrappedObject();
      if (!(wrapped instanceof DataType<?>))
        throw new TemplateModelException("Wrong argument. Must be DataType<?>");

      final DataType<?> type = (DataType<?>) wrapped;
      return getString(type);
    }

    /**
     * For a given DataType returns it according String name. The conversion is done for the programming side.
     * 
     * @param type
     *          the data type to convert
     * @return String name of the data type to be used on programmer side
     */
    public String getString(final DataType<?> type)
      {
        // Compares by identity against the DataType constants. Both BIT and BYTE map to uint8_t,
        // and any unlisted type yields "unknown".
        if (type == DataType.TYPE_BIT)
          return "uint8_t";
        else if (type == DataType.TYPE_BYTE)
          return "uint8_t";
        else if (type == DataType.TYPE_WORD)
          return "uint16_t";
        else if (type == DataType.TYPE_DWORD)
          return "uint32_t";
        else if (type == DataType.TYPE_LWORD)
          return "uint64_t";
        else if (type == DataType.TYPE_INT8)
          return "int8_t";
        else if (type == DataType.TYPE_INT16)
          return "int16_t";
        else if (type == DataType.TYPE_INT32)
          return "int32_t";
        else if (type == DataType.TYPE_INT64)
          return "int64_t";
        else if (type == DataType.TYPE_CHAR)
          return "char";
        else if (type == DataType.TYPE_REAL32)
          return "float";
        else if (type == DataType.TYPE_REAL64)
          return "double";

        return "unknown";
      }
  }

  /**
   * The structures below contain normalized information about the object definitions,
   * which is passed to the template.
   */
  public class ObjectDef
    {
      /**
       * Widest nameLength among this object's elements, computed in generateSourceFile for
       * alignment in the template.
       */
      public int longestElementLength;
      List<Element> elements = new ArrayList<>();
      String name;
      String idAsHex;
      String typename;
      String description;

      public String getDescription()
        {
          return description;
        }

      public List<Element> getElements()
      {
        return elements;
      }

      public String getName()
      {
        return name;
      }

      public String getIdAsHex()
      {
        return idAsHex;
      }

      public String getTypename()
      {
        return typename;
      }

      public int getLongestElementLength()
      {
        return longestElementLength;
      }
    }

  /**
   * One line of generated declaration; nameLength is its width in characters, type name included
   * for object elements but not for DPM entries.
   */
  public class Element
    {
      String variableName;
      String description;
      DataType<?> type;
      int count;
      int nameLength;

      public String getVariableName()
      {
        return variableName;
      }

      public String getDescription()
      {
        return description;
      }

      public DataType<?> getType()
      {
        return type;
      }

      public int getCount()
      {
        return count;
      }

      public int getNameLength()
      {
        return nameLength;
      }
    }

  public FileContents generateSourceFile(final String projectName, final IModelVariant modelVariant) throws NetProxyException
    {

      // Used both in the header comment and as the output directory.
      final String applicationVariantName = modelVariant.getName();

      // Map objects into normalized versions of the object definitions
      final List<IObjectDefinition> objectDefinitions = Arrays.asList(modelVariant.getObjects());
      // Sorts ascending by numeric ID so that the objects appear in ID order in the header.
      objectDefinitions.sort((first, second) -> Long.valueOf(first.getId()).compareTo(Long.valueOf(second.getId())));

      final List<ObjectDef> objectDefs = new ArrayList<>();
      final GetTypeNameMethod typeName = new GetTypeNameMethod();
      for (final IObjectDefinition obj : objectDefinitions)
      {
        final ObjectDef def = new ObjectDef();
        def.name = obj.getName();
        def.idAsHex = obj.getIdAsHex();
        def.description = obj.getDescription();
        def.typename = obj.getTypename();
        def.longestElementLength = 0;

        for (final IObjectElement el : obj.getElements())
        {
          final Element element = new Element();
          element.count = el.getCount();
          // The description starts as the element name and gets " - " plus the description when
          // one exists, e.g. "Speed" and "in rpm" give "Speed - in rpm".
          element.description = el.getName();

          if (!el.getDescription().isEmpty())
          {
            element.description = element.description + " - " + el.getDescription();
          }

          element.type = el.getType();
          element.variableName = el.getVariableName();

          // Width is variable name plus C type name. For arrays it adds two brackets and the
          // digits of the count. E.g. "value" (5) of WORD "uint16_t" (8) with count 16 gives 5 + 8
          // + 2 + 2 = 17.
          element.nameLength = element.variableName.length() + typeName.getString(element.type).length();
          if (element.count > 1)
          {
            element.nameLength += 2 + String.valueOf(element.count).length(); // length + two braces
          }

          if (element.nameLength > def.longestElementLength)
          {
            def.longestElementLength = element.nameLength;
          }

          def.elements.add(element);
        }

        objectDefs.add(def);
      }

      // Generate DPM definitions...
      final IIOConfiguration configuration = modelVariant.getIOManager().getDefaultConfig();

      final List<Element> dpmInputs = new ArrayList<>();
      final List<Element> dpmStatusInputs = new ArrayList<>();
      int longestDpmInput = 0;
      // DPM inputs come from the configuration's output elements with NetworkToApplication
      // direction; other attributes are skipped.
      for (final IInstanceElement instance : configuration.getOutputElements())
      {
        if (instance.getObjectElement().getAttributes().equals(ElementAttributes.NetworkToApplication))
        {
          final IObjectElement element = instance.getObjectElement();

          // Uses the element name when its description is empty, followed by the object ID in hex
          // and the instance name.
          final String elDescription = String.format("%s, Object ID %s, %s", element.getDescription().isEmpty() ? element.getName() : element.getDescription(),
              element.getObjectDefinition().getIdAsHex(), instance.getInstance().getName());

          final Element dpmElement = new Element();
          // The name is typename, instance index and variable joined by underscores, e.g. typename
          // "Motor", index 2, variable "speed" gives "Motor_2_speed".
          dpmElement.variableName = String.format("%s_%d_%s", element.getObjectDefinition().getTypename(), instance
              .getInstance().getIndex(), element.getVariableName());
          dpmElement.count = element.getCount();
          dpmElement.type = element.getType();
          dpmElement.description = elDescription;
          // The DPM width counts the name only, without a type name.
          dpmElement.nameLength = dpmElement.variableName.length();
          if (dpmElement.count > 1) // Add length for index
          {
            dpmElement.nameLength += 2 + String.valueOf(dpmElement.count).length(); // length + two braces
          }
          // Data and status entries share one maximum, so both input lists align to the same
          // column.
          if (dpmElement.nameLength > longestDpmInput)
            longestDpmInput = dpmElement.nameLength;
          dpmInputs.add(dpmElement);

          final String statusDescription = String.format("Status of '%s'", elDescription);
          final Element statusElement = new Element();
          // Each data entry gets a single-byte companion named with a "_status" suffix; since its
          // count is 1, its width is just the name length.
          statusElement.variableName = dpmElement.variableName + "_status";
          statusElement.count = 1;
          statusElement.type = DataType.TYPE_BYTE;
          statusElement.description = statusDescription;
          statusElement.nameLength = statusElement.variableName.length();
          if (statusElement.count > 1) // Add length for index
          {
            statusElement.nameLength += 2 + String.valueOf(statusElement.count).length(); // length + two braces
          }
          if (statusElement.nameLength > longestDpmInput)
            longestDpmInput = statusElement.nameLength;
          dpmStatusInputs.add(statusElement);

        }
      }

      final List<Element> dpmOutputs = new ArrayList<>();
      final List<Element> dpmStatusOutputs = new ArrayList<>();
      int longestDpmOutput = 0;
      // Mirrors the input loop: DPM outputs come from the configuration's input elements with
      // ApplicationToNetwork direction.
      for (final IInstanceElement instance : configuration.getInputElements())
      {
        if (instance.getObjectElement().getAttributes().equals(ElementAttributes.ApplicationToNetwork))
        {
          final IObjectElement element = instance.getObjectElement();

          final String elDescription = String.format("%s, Object ID %s, %s", element.getDescription().isEmpty() ? element.getName() : element.getDescription(),
              element.getObjectDefinition().getIdAsHex(), instance.getInstance().getName());

          final Element dpmElement = new Element();
          dpmElement.variableName = String.format("%s_%d_%s", element.getObjectDefinition().getTypename(), instance
              .getInstance().getIndex(), element.getVariableName());
          dpmElement.count = element.getCount();
          dpmElement.type = element.getType();
          dpmElement.description = elDescription;
          dpmElement.nameLength = dpmElement.variableName.length();
          if (dpmElement.count > 1) // Add length for index
          {
            dpmElement.nameLength += 2 + String.valueOf(dpmElement.count).length(); // length + two braces
          }
          if (dpmElement.nameLength > longestDpmOutput)
            longestDpmOutput = dpmElement.nameLength;
          dpmOutputs.add(dpmElement);

          final String statusDescription = String.format("Status of '%s'", elDescription);
          final Element statusElement = new Element();
          statusElement.variableName = dpmElement.variableName + "_status";
          statusElement.count = 1;
          statusElement.type = DataType.TYPE_BYTE;
          statusElement.description = statusDescription;
          statusElement.nameLength = statusElement.variableName.length();
          if (statusElement.count > 1) // Add length for index
          {
            statusElement.nameLength += 2 + String.valueOf(statusElement.count).length(); // length + two braces
          }
          if (statusElement.nameLength > longestDpmOutput)
            longestDpmOutput = statusElement.nameLength;
          dpmStatusOutputs.add(statusElement);
        }
      }

      // Prepare the template
      final Map<String, Object> templateVars = new HashMap<>();

      // These keys must match the variable names used in the template file.
      templateVars.put("project", projectName);
      templateVars.put("objects", objectDefs);
      templateVars.put("dpmInputs", dpmInputs);
      templateVars.put("dpmStatusInputs", dpmStatusInputs);
      templateVars.put("longestDpmInput", longestDpmInput);
      templateVars.put("dpmOutputs", dpmOutputs);
      templateVars.put("dpmStatusOutputs", dpmStatusOutputs);
      templateVars.put("longestDpmOutput", longestDpmOutput);

      // The placeholders are replaced with plain string replacement, so the header reaches
      // FreeMarker as a finished value and is not parsed again as template code.
      String headerCommentPart = HeaderTemplate.get();

      // massage into place...
      headerCommentPart = headerCommentPart.replace("${project}", projectName);
      headerCommentPart = headerCommentPart.replace("${application_variant}", applicationVariantName);    
      
      // ... and set the header template with data
      templateVars.put("header", headerCommentPart);
      // A fresh mapping instance is passed; the one built above is only used for width
      // calculation.
      templateVars.put("getTypeName", new GetTypeNameMethod());

      // Reports here the load failure that the static initializer swallowed.
      if (TEMPLATE == null)
        throw new NetProxyException("The header template could not be loaded.");
      String content = TEMPLATE.process(templateVars);

      final String spaces = "    ";      
      // Replaces every tab in the rendered text with four spaces.
      content = content.replace("\t", spaces);

      // The path is relative: variant name, a slash, then Objects.h.
      return new TextFileContents(applicationVariantName + "/" + HEADER_FILENAME, content);
    }
}
