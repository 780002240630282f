package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class IdentityMapEntrySet extends AbstractSet
{
  private IdentityMap map;

  public IdentityMapEntrySet(IdentityMap map)
  {
    this(map, (byte) 0);
  }

  private IdentityMapEntrySet(IdentityMap map, byte ignored)
  {
    this.map = map;
  }

  @Override
  public final Iterator iterator()
  {
    return new KeySetIterator(this.map, (byte) 0);
  }

  @Override
  public final boolean contains(Object candidate)
  {
    if (candidate instanceof Map.Entry)
    {
      Map.Entry entry = (Map.Entry)candidate;
      Object value;
      // A null value from the map matches only an entry whose value is null.
      return (value = this.map.get(entry.getKey())) == null ? entry.getValue() == null : value.equals(entry.getValue());
    }
    else
    {
      return false;
    }
  }

  @Override
  public final boolean remove(Object candidate)
  {
    // Removes only when both the key and the value match.
    if (this.contains(candidate))
    {
      this.map.remove(((Map.Entry)candidate).getKey());
      return true;
    }
    else
    {
      return false;
    }
  }

  @Override
  public final int size()
  {
    return AsmUtil.identityMapSize(this.map);
  }

  @Override
  public final void clear()
  {
    this.map.clear();
  }
}
