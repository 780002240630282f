package miteren;

/**
 * Holds a fixed text, returned unchanged by getText.
 */
public final class LeakTrackingThread implements ResourceLeakReporter
{
  private String text;

  public LeakTrackingThread(String text)
  {
    this.text = text;
  }

  @Override
  public final String getText()
  {
    return text;
  }
}
