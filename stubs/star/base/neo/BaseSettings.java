// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Properties;

/** Settings kept between sessions in a properties file (in the temporary directory). */
public abstract class BaseSettings {
    private final Properties _properties = new Properties();

    protected abstract String getFileName();

    private File getFile() {
        return new File(System.getProperty("java.io.tmpdir"), getFileName());
    }

    protected void loadSettings() {
        File file = getFile();
        if (file.isFile())
            try (Reader in = new FileReader(file)) {
                _properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
    }

    protected String getProperty(String key, String defaultValue) {
        return _properties.getProperty(key, defaultValue);
    }

    /** Sets the value and writes the settings file. */
    protected void putProperty(String key, String value) {
        _properties.setProperty(key, value);
        try (Writer out = new FileWriter(getFile())) {
            _properties.store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
