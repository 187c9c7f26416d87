package app.codec;

public interface SessionStore {

    boolean loadData(byte[][] array);

    void resetData();

    SessionData getData();
}
