/*
 * Names three EHR login kinds: password, passcode and biometric.
 */
package com.brirotro.ehrinterface

enum class EHRLoginType {
    PASSWORD,
    PASSCODE,
    BIOMETRIC
}
