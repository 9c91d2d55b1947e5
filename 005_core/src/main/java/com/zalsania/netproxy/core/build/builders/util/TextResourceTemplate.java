/*
 * Wraps a FreeMarker configuration that loads one template file by name from that file's own
 * directory. It renders the template against a variable map into a string and reports IO or
 * FreeMarker errors as the project's TemplateException. The template is parsed on the first
 * process call and reused by later calls.
 */
package com.zalsania.netproxy.core.build.builders.util;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;
import freemarker.template.Version;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TextResourceTemplate {

    private final String templateFilename;
    private final Configuration freemarkerConfiguration;
    private Template template;

    public TextResourceTemplate(File templateResourceFile) {
        this.templateFilename = templateResourceFile.getName();
        File templateDir = templateResourceFile.getParentFile();

        freemarkerConfiguration = new Configuration();
        try {
            // If the directory cannot be used, the error is logged and an empty string loader
            // takes its place. Construction still succeeds, but the template lookup in process
            // then fails with an IOException.
            freemarkerConfiguration.setDirectoryForTemplateLoading(templateDir);
        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
            freemarkerConfiguration.setTemplateLoader(new StringTemplateLoader());
        }
        freemarkerConfiguration.setIncompatibleImprovements(new Version(2, 3, 20));
        freemarkerConfiguration.setDefaultEncoding("UTF-8");
        freemarkerConfiguration.setLocale(Locale.US);
        // RETHROW_HANDLER makes rendering errors, such as a variable missing from the map,
        // propagate out of process instead of being written into the output.
        freemarkerConfiguration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
    }

    /**
     * Process the template with freemarker
     * @param templateVariables map containing the substitutions for freemarkers ${..}
     * @return substituted text
     * @throws TemplateException
     */
    public String process(Map<String, Object> templateVariables ) throws TemplateException {
        try {
            Template template = getTemplate();
            StringWriter sw = new StringWriter();
            template.process(templateVariables, sw);
            return sw.toString();
        } catch (IOException | freemarker.template.TemplateException ex) {
            throw new TemplateException(ex);
        }
    }

    private Template getTemplate() throws IOException {
        // The parsed template is kept after the first successful lookup. A failed lookup leaves
        // the field null, so the next call tries again.
        if ( this.template == null ) {
            this.template = freemarkerConfiguration.getTemplate(this.templateFilename);
        }
        return this.template;
    }
}
