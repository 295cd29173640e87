// Replacement of the app's HTTP server: the Messages paths.
package server;

class Messages {

    static void register(AppServer s) {
    }
}
