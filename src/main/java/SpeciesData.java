import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Vector;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * The species and behaviour tables, read from src/main/resources. Also reads the plain text
 * tables that the other data files use.
 */
public final class SpeciesData {

    public static Species[] species;     // indexed by type id
    public static Behavior[] behaviors;  // indexed by behaviour id

    /**
     * Loads the species table from species.txt.
     * @return the table loaded
     */
    public static Species[] loadSpecies() {
        return species = readRecords("/species.txt", Species[]::new, Species::new);
    }

    /**
     * Loads the behaviour table from behaviors.txt.
     */
    public static void loadBehaviors() {
        behaviors = readRecords("/behaviors.txt", Behavior[]::new, Behavior::new);
    }

    /**
     * Reads a table and builds a record from each of its rows, indexed like the table.
     */
    static <T> T[] readRecords(String name, IntFunction<T[]> newArray, Function<int[], T> record) {
        int[][] rows = readTable(name);
        T[] records = newArray.apply(rows.length);
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] != null) {
                records[i] = record.apply(rows[i]);
            }
        }
        return records;
    }

    /**
     * Reads a table of numbers from the classpath, indexed by each row's first number, so it is
     * sized to the largest id + 1.
     */
    static int[][] readTable(String name) {
        Vector rows = readRows(new InputStreamReader(SpeciesData.class.getResourceAsStream(name)));
        int size = 0;
        for (int i = 0; i < rows.size(); i++) {
            size = Math.max(size, Integer.parseInt(((String[]) rows.elementAt(i))[0]) + 1);
        }
        int[][] table = new int[size][];
        for (int i = 0; i < rows.size(); i++) {
            String[] words = (String[]) rows.elementAt(i);
            int[] row = new int[words.length];
            for (int j = 0; j < words.length; j++) {
                row[j] = Integer.parseInt(words[j]);
            }
            table[row[0]] = row;
        }
        return table;
    }

    /**
     * Reads the lines of a data file as rows of words. Blank lines and lines starting with #
     * are skipped.
     */
    static Vector readRows(Reader reader) {
        Vector rows = new Vector();
        try (BufferedReader in = new BufferedReader(reader)) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    rows.addElement(line.split("\\s+"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }
}
