/*
 * Wraps a NeoJournal and writes CAD export calls into its macro journal file as Java statements
 * built from already-formatted argument strings. The plain methodToJournal writes a bare call,
 * while the five-argument form writes a typed variable declaration for a CAD object, registers
 * that object with the journal and returns its variable name.
 */
package star.cadmodeler;

import java.io.File;

import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalObject;
import star.base.neo.StringHelper;

/**
 * Journal class
 */
public class CadExportJournal {
	
	private NeoJournal _journal = null;
	
	public CadExportJournal(NeoJournal journal)
	{
		_journal = journal;
	}
	
	public NeoJournal getJournal()
	{
		return _journal;
	}

	public String getVariableName(NeoJournalObject obj)
	{
		return _journal.getVariableName(obj);
	}
	
    public void declareArg(NeoJournableArgument arg) {
        _journal.declareArg(arg);
    }
    
    /**
     * Asks the journal with this wrapper as key, the same key the five-argument methodToJournal
     * registers objects under.
     */
    boolean isDeclared(NeoJournalObject obj) {
        return _journal.isDeclared(this, obj);
    }
	
	public void methodToJournal(String invokerName, String methodName, String[] args){
		// For args {"a", null, "c"} this builds invoker.method(a, null, c); and a null or empty
		// array gives invoker.method();
		StringBuffer methodString = new StringBuffer();
		methodString.append(invokerName).append(".").append(methodName).append("(");
		if(args != null)
		{
			for(int i =0; args.length > i;i++)
			{
				if(args[i] == null) methodString.append("null");
				else methodString.append(args[i]);
				if(i != args.length-1) methodString.append(", ");
			}
		}
		methodString.append(")").append(";");
		String method = methodString.toString();
		_journal.getMacroJournalFile().add(method);
	}
	
	public String methodToJournal(String invokerName, String methodName, String[] args, NeoJournalObject existing3DCadObject, Class<?> objectClassToCreate){
		StringBuffer methodString = new StringBuffer();
		methodString.append(invokerName).append(".").append(methodName).append("(");
		if(args != null)
		{
			for(int i =0; args.length > i;i++)
			{
				if(args[i] == null) methodString.append("null");
				else methodString.append(args[i]);
				if(i != args.length-1) methodString.append(", ");
			}
		}
		// No semicolon yet, because the call text is embedded in a declaration below.
		methodString.append(")");
		String method = methodString.toString();
		String objName = _journal.getVariableName(existing3DCadObject);
		String className = StringHelper.getJustClassName(objectClassToCreate);
		// Produces a line of the form ClassName name = (ClassName) invoker.method(args); with the
		// cast on a continuation line.
		String finalString = className + " " + objName + " = \n      ("+ className + ") "+ method+ ";";
		_journal.getMacroJournalFile().add(finalString);
		// Registers the object under this wrapper so isDeclared reports it and later calls can
		// reuse objName.
		_journal.addTodeclare(this,existing3DCadObject);
		return objName;
	}
	
	public void addComment(String comment){
		_journal.add(comment);
	}
	
	public void newMethod(String comment){
		_journal.newMethod(comment);
	}
	
	File getJournalFile(){
		return _journal.getMacroJournalFile().getFile();
	}

	
}
