// Stand-in for the host program's class: it is not part of this module.
package star.base.neo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Reads resources from the class path. */
public class NeoResource {
    private static final NeoResource SINGLETON = new NeoResource();

    public static NeoResource getSingleton() {
        return SINGLETON;
    }

    /** The lines of the text resource at the path (e.g. "star/x/y.txt"). */
    public List<String> readTextResource(String path) throws NeoException {
        InputStream in = NeoResource.class.getClassLoader().getResourceAsStream(path);
        if (in == null)
            throw new NeoException("Resource not found: " + path);
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null;)
                lines.add(line);
        } catch (IOException e) {
            throw new NeoException("Cannot read resource " + path + ": " + e.getMessage());
        }
        return lines;
    }
}
