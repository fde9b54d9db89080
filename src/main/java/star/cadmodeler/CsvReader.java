package star.cadmodeler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import star.base.neo.UserException;

/**
 * Reads the values of a CSV point file in file order, as strings. Values on a line are separated
 * by commas (blanks around them and a byte order mark are dropped); blank lines and empty fields are skipped, and at most
 * the given number of values is taken from each line, e.g. with 3 the line "1, 2, 3, 4" gives
 * "1", "2", "3". The callers parse the values and group them into points.
 */
public class CsvReader
{
  private final List<String> _values = new ArrayList<String>();

  public CsvReader(String fileName, int valuesPerLine)
  {
    List<String> lines;
    try
    {
      lines = Files.readAllLines(Paths.get(fileName), StandardCharsets.UTF_8);
    }
    catch (IOException | RuntimeException ex)
    {
      throw new UserException("Unable to read the input file " + fileName);
    }
    for (String line : lines)
    {
      int count = 0;
      for (String field : line.split(","))
      {
        String value = field.replace("\uFEFF", "").trim();
        if (!value.isEmpty() && count < valuesPerLine)
        {
          _values.add(value);
          count++;
        }
      }
    }
  }

  public Collection<String> getValues()
  {
    return _values;
  }
}
