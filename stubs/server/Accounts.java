// Replacement of the app's HTTP server: the Accounts paths.
package server;

class Accounts {

    static void register(AppServer s) {
    }
}
