package app.keepalive;

import com.elrerix.cleaner.service.PackageInstalledReceiver;

import java.util.ArrayList;

import n1.k.h.e0.a;

public class StringListTypeToken extends a<ArrayList<String>> {
    /**
     * The parameterized superclass fixes ArrayList<String>; the task argument is unused.
     */
    public StringListTypeToken(PackageInstalledReceiver.Task task) {
    }
}
