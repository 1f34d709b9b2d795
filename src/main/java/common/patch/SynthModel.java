package common.patch;

/**
 * What a document tells its views when its content changes.
 */
public interface SynthModel {
    /** patch has changed in place. */
    void firePatchChanged(Patch patch);

    /** oldPatch has been replaced by newPatch in its slot. */
    void firePatchReplaced(Patch oldPatch, Patch newPatch);

    /** The listed patches have been written by a transfer or remapping. */
    void fireTransfer(Patch[] patches);
}
