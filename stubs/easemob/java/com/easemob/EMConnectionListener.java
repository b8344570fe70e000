// A stand-in for the easemob chat SDK, written for this project.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
