package util;

/**
 * Joins short strings without the temporary builders of the + operator. The concat forms that
 * callers go on appending to return a StringBuilder; the others return the joined String.
 */
public class TextBuilder
{
    public static StringBuilder newBuilder(String text)
    {
        return new StringBuilder().append(text);
    }

    public static String concat(String a, String b)
    {
        return new StringBuilder().append(a).append(b).toString();
    }

    public static StringBuilder concat(String a, String b, String c)
    {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static String concatThree(String a, String b, String c)
    {
        return concat(a, b, c).toString();
    }

    public static StringBuilder concatFive(String a, String b, String c, String d, String e)
    {
        return concat(a, b, c).append(d).append(e);
    }

    public static StringBuilder appendThree(StringBuilder builder, String a, String b, String c)
    {
        return builder.append(a).append(b).append(c);
    }

    public static StringBuilder appendFour(StringBuilder builder, String a, String b, String c, String d)
    {
        return builder.append(a).append(b).append(c).append(d);
    }
}
