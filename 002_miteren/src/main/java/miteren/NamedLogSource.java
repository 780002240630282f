package miteren;

/**
 * Holds a fixed name, returned unchanged by getName.
 */
public final class NamedLogSource implements LogSource
{
  private String name;

  public NamedLogSource(String name)
  {
    this.name = name;
  }

  @Override
  public final String getName()
  {
    return name;
  }
}
