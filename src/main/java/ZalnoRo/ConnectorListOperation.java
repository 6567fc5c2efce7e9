/*
 * Reports connector modules as output items, one per module file, filled from that file's JAR
 * manifest. execute takes the connector and operation patterns into instance fields and then picks
 * what to report: one resolved external assembly, the module that owns the first matching
 * operation, or every registered module in name order. Each candidate goes through emitConnector,
 * which tests it against the connector pattern held in the field and writes its manifest
 * attributes as outputs.
 */
package ZalnoRo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Lists the available connector modules, or the module read from a given assembly.
 */
public class ConnectorListOperation implements ResultListener {
    /**
     * Operation-name pattern for execute; the literal '*' sends execute to the list-all branch
     * instead of the operation search.
     */
    private String operation = "*";
    /**
     * Connector-name pattern that emitConnector reads from this field, so execute must assign it
     * before any emitConnector call.
     */
    private String connector = "*";

    @Override
	public String getInfo() {
        // Describes the inputs, their defaults and the outputs as one XML string marked to be
        // treated as a list.
        return
        "<rsb:info desc='Lists all available modules or reads modules information from a specified assembly.' treatas='list'>" +
        "<ns prefix='rsb' name='http://www.vendor.example/ns?RsbOps/v2/'/>" +	            
        "<input name=connector desc='To select the connector to be listed based on name.' default='*'/>" +
        "<input name=operation desc='To select the modules based on an operation name.' default='*'/>" +
        "<input name=assembly desc='The assembly to read the module information from.'/>" +
        "<input name=listinfo desc='To optionally list the info of the connector.' def='false' values='false, true'/>" +
        "<output name=connector desc='The name of the module.'/>" +
        "<output name=library desc='The name of the library that contains the module.'/>" +
        "<output name=description desc='The description of the module.'/>" +
        "<output name=title desc='The title of the module.'/>" +
        "<output name=company desc='The company that authored the module.'/>" +
        "<output name=product desc='The name of the product.'/>" +
        "<output name=copyright desc='The copyright of the module.'/>" +
        "<output name=version desc='The version of the module.'/>" +
        "<output name=info desc='The info of the connector.'/>" +
        "<output name=date desc='The creation date of the module.'/>" +
        "<output name=keywords desc='Keywords that describe the utility of the connector.'/>" +
        "</rsb:info>";
	}
	
     @Override
	public void execute(ActionContext actionContext) throws CollectorException {
        connector = Strings.defaultIfEmpty(actionContext.getInput("connector"), connector);
        operation = Strings.defaultIfEmpty(actionContext.getInput("operation"), operation);
        String assemblyName = actionContext.getInput("assembly");
        Strings.toBoolean(actionContext.getInput("listinfo"), false);

        // The cast requires the context to be a HostContext; its settings drive both module
        // loading and assembly path resolution.
        ConfigSettings configSettings = ((HostContext)actionContext).getSettings();
        try {
            if (assemblyName == null) {
                ModuleRegistry elm = new ModuleRegistry();
                elm.load(configSettings, true);

                // The operation search runs only when an operation pattern is given and the
                // connector pattern is '*'; in every other case all modules are listed and
                // filtered by connector.
                if (!operation.equals("*") && connector.equals("*")) {
                    OperationEntry[] signatures = elm.getOperations();
                    for (int i = 0; i < signatures.length; i++) {
                        OperationEntry sig = signatures[i];
                        // An operation matches by its own name, by its module's name, or by its
                        // module's name against the pattern prefixed with 'rssbus.'.
                        if (Strings.matchesWildcard(operation, sig.getName()) || Strings.matchesWildcard(operation, sig.getModuleName()) ||
                            Strings.matchesWildcard("rssbus." + operation, sig.getModuleName())) {
                            ModuleInfo info = elm.findModule(sig.getModuleId());
                            if (info != null) {
                                emitConnector(actionContext, info.getName(), new File(info.getPath()));
                                // Stops at the first operation whose module is found, so at most
                                // one module is reported; if nothing matches, nothing is emitted.
                                return;
                            }
                        }
                    }
                }
                else {
                    ModuleInfo[] moduleInfos = elm.getModules();
                    Arrays.sort(moduleInfos, new NameComparator());
                    for (int i = 0; i < moduleInfos.length; i++) {
                        emitConnector(actionContext, moduleInfos[i].getName(), new File(moduleInfos[i].getPath()));
                    }
                }
            }
            else {
                String assembly = ModuleRegistry.resolvePath(configSettings, assemblyName);
                // The file is reported under the fixed name 'external', so emitConnector tests the
                // connector pattern against that name.
                emitConnector(actionContext, "external", new File(assembly));
            }
        } catch (IOException e) {
            throw new CollectorException("rsbListConnectors", "The operation could not be completed: " + e.getMessage());
        }
    }

    private void emitConnector(ActionContext context, String connectorName, File f) throws IOException, CollectorException {
        // Besides the wildcard test, this accepts the name case-insensitively with an 'rssbus.'
        // prefix and an optional 'ops' suffix: connector 'csv' accepts 'RSSBus.CSV' and
        // 'RSSBus.CSVOps'.
        if (Strings.matchesWildcard(connector, connectorName) ||
            connectorName.toLowerCase().equals("rssbus." + connector.toLowerCase()) ||
            connectorName.toLowerCase().equals("rssbus." + connector.toLowerCase() + "ops")) {
            // Modules named exactly 'anonymous' are never reported, even when the pattern matches.
            if (connectorName.equals("anonymous")) return;

            Attributes attrs;
            // The JAR is closed before any output is written; only the main manifest attributes
            // are kept.
            try (JarFile jar = new JarFile(f.getAbsolutePath())) {
                Manifest info = jar.getManifest();
                attrs = info.getMainAttributes();
            }

            // startItem here and pushItem below bracket the outputs of one module.
            context.startItem("rsb");
            context.setOutput("library", f.getName());
            context.setOutput("connector", connectorName);
            context.setOutput("Company", attrs.getValue("Company"));
            context.setOutput("Configuration", attrs.getValue("Configuration"));
            context.setOutput("Copyright", attrs.getValue("Copyright"));
            context.setOutput("Description", attrs.getValue("Description"));
            context.setOutput("Product", attrs.getValue("Product"));
            context.setOutput("Title", attrs.getValue("Specification-Title"));
            context.setOutput("Version", attrs.getValue("Implementation-Version"));

            String keywords = attrs.getValue("Keywords");
            // A missing Keywords attribute becomes an empty string, while the other manifest
            // values are passed on as read.
            if (keywords == null) keywords = "";
            context.setOutput("keywords", keywords);

            context.pushItem("Module:" + connectorName, "");
        }
    }

    private boolean hasConnectorClass(JarFile jar) {
        boolean foundEntry = false;
        Class rop = ResultListener.class;
        try {
            String className;
            for (Enumeration enumeration = jar.entries(); enumeration.hasMoreElements();) {
                className = ((ZipEntry) enumeration.nextElement()).getName().replace('/', '.');
                if (className.endsWith(".class")) {
                    String className2 = className.substring(0, className.length() - ".class".length());
                    if (rop.isAssignableFrom(Class.forName(className2))) {
                        foundEntry = true;
                        break;
                    }
                }
            }
        } catch (Throwable t) {}

        return foundEntry;
    }

    /**
     * Orders ModuleInfo objects with String.compareTo on their names, which is case-sensitive, so
     * 'Zeta' sorts before 'alpha'.
     */
    class NameComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            ModuleInfo mi1 = (ModuleInfo) a;
            ModuleInfo mi2 = (ModuleInfo) b;

            return mi1.getName().compareTo(mi2.getName());
        }
    }
}
