/*
 * Maps a library name to its compiled Groovy element scripts, keyed by element name, and loads
 * missing libraries on demand. A lookup of an unknown key resolves the newest matching library
 * under the module's CalculationLogic directory, parses each element file with the shared shell
 * and stores the result. Each script gets its own binding holding the API object and this map as
 * "libs", so scripts can reach other libraries through the same lazy loading.
 */
package net.galsazo.lmformulaengine.model;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;
import groovy.lang.Script;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.galsazo.lmformulaengine.LmFormulaEngineContext;
import net.galsazo.lmformulaengine.scripting.LmSandboxAPI;
import net.galsazo.logic.core.AbstractLogicSerializer;
import net.galsazo.logic.core.LogicSerializer;
import net.galsazo.logic.core.model.AbstractFormula;
import net.galsazo.logic.core.model.AbstractFormulaElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class LibraryBindingMap extends HashMap<String, Map<String, Script>>  {

    private static final Logger log = LoggerFactory.getLogger(LibraryBindingMap.class);

    private Path moduleDir;

    private GroovyShell groovyShell;
    private LmSandboxAPI api;
    private LmFormulaEngineContext ctx;

    /**
     * Libraries not contained in the initial map are loaded lazily on first access
     * @param value - initial elements loaded from main formula
     * @param moduleDir - module dir to load the libraries from
     */
    public LibraryBindingMap (Map<String, Map<String, Script>> value, Path moduleDir, GroovyShell groovyShell, LmSandboxAPI api, LmFormulaEngineContext ctx) {
        super(value);
        this.moduleDir = moduleDir;
        this.groovyShell = groovyShell;
        this.api = api;
        this.ctx = ctx;
    }

    /**
     * Null keys and keys already present return at once. When no library matches or reading fails,
     * nothing is stored, so the next lookup of that key searches the directory again.
     */
    private void loadIfNotLoaded (Object key) {
        if (key == null) {
            return;
        }

        if (!super.containsKey(key.toString())) {
            Path calculationLogicDir = this.moduleDir.resolve("CalculationLogic");

            try {
                List<String> matchedLibraries;
                matchedLibraries = AbstractLogicSerializer.getAllMatchedLibraries(calculationLogicDir, key.toString());
                AbstractFormula formula = AbstractLogicSerializer.getLatestLibrary(this.moduleDir, key.toString(), matchedLibraries);
                if (formula != null) {
                    super.put(key.toString(), getElementsMap(formula, this.groovyShell, this.api));
                }
            } catch (IOException e) {
                // The error is only logged, and the caller then sees the key as absent rather than
                // an exception.
                log.error(e.getMessage(),e);
            }

        }
    }

    @Override
    public Map<String, Script> get (Object key) {
        loadIfNotLoaded(key);
        return super.get(key);
    }

    /**
     * Overridden together with get so that a presence check also loads the library; other
     * inherited map methods see only entries already loaded.
     */
    @Override
    public boolean containsKey (Object key)
    {
        loadIfNotLoaded(key);
        return super.containsKey(key);
    }

    /**
     * An IOException from any element aborts the whole library, so a partly built map is never
     * stored; a script compile error is not caught here and leaves get. Elements sharing a name
     * keep only the last script.
     */
    private Map<String, Script> getElementsMap (AbstractFormula groovyLogic, GroovyShell groovyShell, LmSandboxAPI api) throws IOException {
        Map<String, Script> elementsMap = new HashMap<>();
        Iterator<AbstractFormulaElement> it = groovyLogic.getElementsIterator();

        while (it.hasNext()) {
            AbstractFormulaElement element = it.next();
            Script groovyObj = groovyShell.parse(LogicSerializer.getElementPath(groovyLogic.getDirPath(), element).toFile());
            Binding binding = new Binding();
            binding.setVariable("api", api);
            binding.setVariable("libs", this);
            if (this.ctx.getGroovyBindings() != null) {
                // Context bindings are applied after "api" and "libs", so a context entry with
                // either name replaces it.
                this.ctx.getGroovyBindings().forEach((k, v) -> binding.setVariable(k, v));
            }
            groovyObj.setBinding(binding);

            elementsMap.put(element.getElementName(), groovyObj);
        }
        return  elementsMap;
    }

}
