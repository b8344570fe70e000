/*
 * A join request for a kid, recording the parent who asked. RequestService picks this type when an
 * element's type is "kid".
 */
package com.dramenia.pigeon.models;

public class KidRequest extends ClassRequest {
    private Kid kid;
    private Parent requestedBy;

    public Kid getKid() {
        return kid;
    }

    public void setKid(Kid kid) {
        this.kid = kid;
    }

    public void setRequestedBy(Parent requestedBy) {
        this.requestedBy = requestedBy;
    }
}
