/*
 * Plain data holder in which index starts at -1 and the other fields at Java defaults.
 */
package miteren;

import java.util.Map;

final class TypeInfo
{
    public int index;
    public short flags;
    public String name;
    public byte kind;
    public byte extra;
    public Map values;
    
    public TypeInfo() {
        this.index = -1;
    }
}
