package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of fields and methods. toString shows only the name, "[null]" when unnamed.
 */
public class MemberGroup
{
    public final List methods;
    public final List fields;
    public final String name;
    public String description;
    public int access;

    @Override
    public String toString() {
        return new StringBuilder("[").append(this.name).append("]").toString();
    }

    public MemberGroup() {
        this.fields = new ArrayList();
        this.methods = new ArrayList();
        this.name = null;
    }

    public MemberGroup(final String name) {
        this.fields = new ArrayList();
        this.methods = new ArrayList();
        this.name = name;
    }

    /**
     * Equality compares only the field and method lists, not the name, description or access.
     */
    @Override
    public boolean equals(final Object o) {
        // Needs an exact class match, so a subclass instance (or null) never compares equal.
        if (o != null && o.getClass() == MemberGroup.class) {
            final MemberGroup memberGroup = (MemberGroup)o;
            // Size checks come first and avoid comparing elements when the lengths differ.
            if (this.fields.size() != memberGroup.fields.size() || this.methods.size() != memberGroup.methods.size() || !this.fields.equals(memberGroup.fields) || !this.methods.equals(memberGroup.methods)) {
                return false;
            }
        }
        else {
            return false;
        }
        return true;
    }
}
