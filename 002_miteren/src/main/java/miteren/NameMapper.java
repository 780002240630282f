package miteren;

public interface NameMapper {
    
    String mapFieldName(final String p0, final String p1);

    String mapClassName(final String p0);

    String mapMethodName(final String p0, final String p1, final String p2);
    
}
