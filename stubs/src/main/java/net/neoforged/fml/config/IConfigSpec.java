// Stand-in for NeoForge: a config specification that can take values from a file.
package net.neoforged.fml.config;

import java.util.Map;

public interface IConfigSpec {
    /** Takes the values read from the file; missing or invalid ones keep their defaults. */
    void acceptConfig(Map<String, String> values);
}
