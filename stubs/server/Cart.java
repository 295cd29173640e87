// Replacement of the app's HTTP server: the Cart paths.
package server;

class Cart {

    static void register(AppServer s) {
    }
}
