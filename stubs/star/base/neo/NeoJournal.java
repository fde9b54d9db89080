// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The journal of one session: each journaled call becomes a line of Java text (getLines()).
 * A macro journal file, when one is open, takes the lines added to it and is written on finish.
 */
public class NeoJournal {
    private static final Map<Object, NeoJournal> JOURNALS = new HashMap<>();
    /** The key of the objects declared whose declaration is not written yet. */
    private static final Object PENDING = new Object();

    private final List<String> _lines = new ArrayList<>();
    private final Map<NeoJournalObject, String> _names = new IdentityHashMap<>();
    private final Map<Object, Set<NeoJournalObject>> _declared = new HashMap<>();
    private final Map<String, Integer> _nameCounts = new HashMap<>();
    private MacroJournalFile _macroFile;

    public static NeoJournal getJournal(NeoJournalObject object) {
        synchronized (JOURNALS) {
            return JOURNALS.computeIfAbsent(object.getJournalKey(), k -> new NeoJournal());
        }
    }

    /** The stand-in journal always records, with graphics. */
    public boolean isRecording() {
        return true;
    }

    public boolean isRecordingGraphics() {
        return true;
    }

    public synchronized List<String> getLines() {
        return new ArrayList<>(_lines);
    }

    public synchronized void add(String line) {
        if (_macroFile != null)
            _macroFile.add(line);
        else
            _lines.add(line);
    }

    /** In a macro journal file, a new method begins: what it uses is declared in it afresh. */
    public synchronized void newMethod(String comment) {
        if (_macroFile != null) {
            _macroFile._methods.add(new ArrayList<>());
            _macroFile._declared.clear();
        }
        add("");
        add(comment);
    }

    synchronized void journalMethod(NeoJournalObject invoker, String methodName, NeoJournableArgument[] args,
            NeoJournalObject created, Class<?> createdClass) {
        StringBuilder call = new StringBuilder(invoker.asJournalSymbol()).append('.').append(methodName).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0)
                call.append(", ");
            call.append(args[i] == null ? "null" : args[i].asJournal());
        }
        call.append(");");
        if (created != null) {
            String className = StringHelper.getJustClassName(createdClass);
            call.insert(0, className + " " + getVariableName(created) + " = (" + className + ") ");
            _declared.computeIfAbsent(this, k -> new HashSet<>()).add(created);
        }
        _lines.add(call.toString());
    }

    synchronized String getSymbol(NeoJournalObject object) {
        Set<NeoJournalObject> pending = scope().get(PENDING);
        if (pending != null && pending.remove(object) && !declared(object)) {
            add(StringHelper.getJustClassName(object.getClass()) + " " + getVariableName(object) + " = " + object.asJournal() + ";");
            addTodeclare(this, object);
        }
        String name = _names.get(object);
        return name != null && declared(object) ? name : object.asJournal();
    }

    /** Whether a declaration of the object is written in the current scope. */
    private boolean declared(NeoJournalObject object) {
        return scope().entrySet().stream().anyMatch(e -> e.getKey() != PENDING && e.getValue().contains(object));
    }

    /** The variable name this journal gives the object (made on first use). */
    public synchronized String getVariableName(NeoJournalObject object) {
        return _names.computeIfAbsent(object, o -> {
            String base = StringHelper.getJustClassName(o.getClass());
            base = Character.toLowerCase(base.charAt(0)) + base.substring(1);
            int n = _nameCounts.merge(base, 1, Integer::sum);
            return base + "_" + n;
        });
    }

    /**
     * Declares the object, once: its declaration (a lookup) is written where it is first used,
     * unless a line that creates it declares it before then.
     */
    public synchronized void declare(NeoJournalObject object) {
        if (!declared(object))
            scope().computeIfAbsent(PENDING, k -> new HashSet<>()).add(object);
    }

    /** Declares the object an argument is, or the objects it lists. */
    public synchronized void declareArg(NeoJournableArgument arg) {
        if (arg instanceof NeoJournalObject)
            declare((NeoJournalObject) arg);
        else if (arg instanceof NeoJournalObjectVectorArg)
            ((NeoJournalObjectVectorArg) arg).getObjects().forEach(this::declare);
        else if (arg instanceof NeoJournalObjectListArg)
            ((NeoJournalObjectListArg) arg).getObjects().forEach(this::declare);
    }

    static <T> String join(Collection<T> values, Function<T, String> text) {
        return values.stream().map(text).collect(Collectors.joining(", "));
    }

    public synchronized boolean isDeclared(Object key, NeoJournalObject object) {
        Set<NeoJournalObject> declared = scope().get(key);
        return declared != null && declared.contains(object);
    }

    public synchronized void addTodeclare(Object key, NeoJournalObject object) {
        scope().computeIfAbsent(key, k -> new HashSet<>()).add(object);
    }

    /** The declarations in force: those of the macro file's current method while one is open. */
    private Map<Object, Set<NeoJournalObject>> scope() {
        return _macroFile != null ? _macroFile._declared : _declared;
    }

    public synchronized void createMacroJournalFile(File file) {
        _macroFile = new MacroJournalFile(file);
    }

    public synchronized MacroJournalFile getMacroJournalFile() {
        return _macroFile;
    }

    /** Writes the open macro journal file and closes it. */
    public synchronized void finishMacroJournalFile() {
        MacroJournalFile file = _macroFile;
        _macroFile = null;
        if (file != null)
            file.write();
    }

    /**
     * A journal file being written: its lines, in methods, written out on finish as a macro class
     * named after the file whose execute runs the methods in turn.
     */
    public static class MacroJournalFile {
        private final File _file;
        private final List<List<String>> _methods = new ArrayList<>();
        private final Map<Object, Set<NeoJournalObject>> _declared = new HashMap<>();

        MacroJournalFile(File file) {
            _file = file;
        }

        public void add(String line) {
            if (_methods.isEmpty())
                _methods.add(new ArrayList<>());
            _methods.get(_methods.size() - 1).add(line);
        }

        public File getFile() {
            return _file;
        }

        void write() {
            List<String> text = new ArrayList<>(List.of("import star.base.neo.*;", "import star.cadmodeler.*;",
                    "import star.common.*;", "", "public class " + _file.getName().replaceFirst("\\.java$", "")
                    + " extends StarMacro {", "", "  public void execute() {"));
            for (int i = 0; i < _methods.size(); i++)
                text.add("    execute" + i + "();");
            text.add("  }");
            for (int i = 0; i < _methods.size(); i++) {
                text.addAll(List.of("", "  private void execute" + i + "() {",
                        "    Simulation simulation = getActiveSimulation();"));
                _methods.get(i).forEach(line -> text.add(line.isEmpty() ? line : "    " + line));
                text.add("  }");
            }
            text.add("}");
            try {
                Files.write(_file.toPath(), text);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
