// Replacement of the app's HTTP server: the SignIn paths.
package server;

class SignIn {

    static void register(AppServer s) {
    }
}
