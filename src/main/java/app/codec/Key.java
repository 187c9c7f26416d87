package app.codec;

/**
 * A key that a KeyAgreement can be given.
 */
public interface Key
{
}
