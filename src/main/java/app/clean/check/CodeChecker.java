/*
 * Compares a given code with a hex SHA-256 of the app's first signing certificate, read through
 * PackageManager. check computes the digest again on every call, so nothing is cached between
 * checks and the code is the only state held.
 */
package app.clean.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a code against the app's signing certificate: the code passes only when it is the
 * SHA-256 of that certificate, in lower-case hex. No code is made here, so an app that is not
 * given the code for its certificate never passes.
 */
public class CodeChecker {
    public final Context context;
    public final String code;

    public CodeChecker(Context context, String code) {
        this.context = context;
        this.code = code;
    }

    /**
     * A null code fails at once. The match uses String.equals, so an upper-case or space-padded
     * copy of the right digest also fails.
     */
    public boolean check() {
        if (code == null) {
            return false;
        }
        String expected = signatureDigest();
        // An unreadable signature fails the check.
        return expected != null && expected.equals(code);
    }

    /**
     * A missing package or digest algorithm yields null rather than an exception. Only the first
     * entry of signatures is hashed.
     */
    public final String signatureDigest() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff gives the unsigned value, so byte -1 prints as ff. Two digits
                // per byte turn the 32-byte hash into 64 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
