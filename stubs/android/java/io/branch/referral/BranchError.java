// Stand-in for Branch's BranchError: the error type passed to share listeners (always null here).
package io.branch.referral;

public class BranchError {
}
