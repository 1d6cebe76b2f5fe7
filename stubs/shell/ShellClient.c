/*
 * Stand-in for the game's shell library (libShellClient.so), which is not in this repo.
 * DeltaXAdapterActivity.copyShellLib copies it into files/modules and loads it with System.load;
 * this one only answers the load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
