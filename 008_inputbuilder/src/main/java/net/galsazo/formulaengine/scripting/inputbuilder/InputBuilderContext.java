package net.galsazo.formulaengine.scripting.inputbuilder;

import net.galsazo.lmformulaengine.LmFormulaEngineContext;

/**
 * What the input builders of one logic run share: the engine context they read inputs from and
 * register missing inputs in.
 */
public class InputBuilderContext {

    private final LmFormulaEngineContext engineContext;

    /**
     * The callback is not used by the local engine.
     */
    public InputBuilderContext(LmFormulaEngineContext engineContext, Object callback) {
        // The callback is dropped; only the engine context is kept, and it is not checked for
        // null.
        this.engineContext = engineContext;
    }

    public LmFormulaEngineContext getEngineContext() {
        return engineContext;
    }
}
