// Runs a logic on this machine, element by element, so that breakpoints set in its element files stop the run.
// The Galsazo run configuration passes, in this order: environment, partition, URL, user, encrypted password or token,
// logic folder and, optionally, the name of a parameter preset of that logic.
import net.galsazo.lmformulaengine.LmDefaultFormulaEngine

def engine = new LmDefaultFormulaEngine(args)
println "Evaluation: " + engine.evaluateFormula()
engine.context.resultElements.each { name, result -> println "$name = ${result.elementResult}" }
println "Result: " + engine.context.finalResult
