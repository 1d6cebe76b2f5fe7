/*
 * Stand-in for the native game engine, which is not in this repo: it records each call that
 * the engine would receive from the Java shell (postResult, OnInputMgrShow, OnInputText), in
 * order, and prints it. The shadows beside it route those native methods here.
 */
package com.jallevio.engine;

import java.util.ArrayList;
import java.util.List;

public final class Engine {
    /** Each call as "name args", char arrays as their text with the terminating \0. */
    public static final List<String> calls = new ArrayList<String>();

    static void receive(String call) {
        calls.add(call);
        System.out.println("engine <- " + call.replace("\n", "\\n").replace("\0", "\\0"));
    }
}
