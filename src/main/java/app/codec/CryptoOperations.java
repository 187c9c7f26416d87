package app.codec;

public interface CryptoOperations
{
    void close();

    boolean isValid();

    String normalize(String text);
}
