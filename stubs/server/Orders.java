// Replacement of the app's HTTP server: the Orders paths.
package server;

class Orders {

    static void register(AppServer s) {
    }
}
