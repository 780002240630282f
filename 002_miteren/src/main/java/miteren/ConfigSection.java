package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * A named section of the config: its key=value entries and its own sections. toString shows only
 * the name, "[null]" when unnamed.
 */
public class ConfigSection
{
    public final List sections;
    public final List entries;
    public final String name;
    public String description;
    public int access;

    @Override
    public String toString() {
        return "[" + this.name + "]";
    }

    public ConfigSection() {
        this.entries = new ArrayList();
        this.sections = new ArrayList();
        this.name = null;
    }

    public ConfigSection(final String name) {
        this.entries = new ArrayList();
        this.sections = new ArrayList();
        this.name = name;
    }

    /**
     * Equality compares only the entry and section lists, not the name, description or access.
     */
    @Override
    public boolean equals(final Object o) {
        // Needs an exact class match, so a subclass instance (or null) never compares equal.
        if (o != null && o.getClass() == ConfigSection.class) {
            final ConfigSection section = (ConfigSection)o;
            // Size checks come first and avoid comparing elements when the lengths differ.
            if (this.entries.size() != section.entries.size() || this.sections.size() != section.sections.size() || !this.entries.equals(section.entries) || !this.sections.equals(section.sections)) {
                return false;
            }
        }
        else {
            return false;
        }
        return true;
    }
}
