package common.core;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import common.DeviceType;
import common.patch.Patch;
import common.patch.PatchLibrary;
import common.patch.SynthModel;

/**
 * A document: the memory of a synthesizer, the library, or a file. Its items are its sections. It
 * reads and writes its file, and tells the registered view models of every change.
 */
public abstract class Device extends PatchLibrary implements DataModel, SynthModel {

    protected File file;

    protected DeviceType deviceType;

    /** The kind of device this document holds data for. */
    protected DeviceType modelType;

    protected String modelName = "";

    protected int nameLength;

    /** The sections: the same list as the children. */
    protected Vector items;

    private final Vector<SynthModel> models = new Vector<SynthModel>();

    public Device(Patch parent, int index, DeviceType modelType, File file, DeviceType deviceType) {
        super(parent, index);
        this.modelType = modelType;
        this.file = file;
        this.deviceType = deviceType;
        items = children;
    }

    // document

    public final File getFile() {
        return file;
    }

    public final void setFile(File file) {
        this.file = file;
    }

    public final DeviceType getType() {
        return deviceType;
    }

    public final DeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public String getName() {
        if (deviceType == DeviceType.PX_SYX && file != null) {
            return file.getName();
        }
        return modelName;
    }

    @Override
    public boolean isRenamable() {
        return false;
    }

    public final Vector getItems() {
        return items;
    }

    /** The section at row index of the All Data view. */
    public final Patch getDataObject(int index) {
        return (Patch) items.get(index);
    }

    /** Reads the document's file; false when it holds nothing of this kind. */
    public final boolean read(Component parent, boolean explicit) throws IOException {
        boolean result = load(parent, explicit);
        rebuild();
        return result;
    }

    public final void write() throws IOException {
        save();
    }

    public abstract boolean load(Component parent, boolean explicit) throws IOException;

    public abstract void save() throws IOException;

    public abstract Device copyAs(DeviceType newType);

    public abstract void sendSelected(Component parent, boolean explicit);

    public abstract Patch getSelectedPatch();

    public abstract Vector findPlayListEntries(Object o);

    /** True when saving as type needs a document of another type. */
    public final boolean requiresConversion(DeviceType type) {
        return type != null && type != deviceType;
    }

    public final Device convertTo(DeviceType type) {
        Device d = copyAs(type);
        d.file = file;
        return d;
    }

    /** Tells the views that the whole document has changed. */
    public final void rebuild() {
        refresh();
        firePatchChanged(this);
    }

    /** Tells the views that patch and all below it have changed. */
    public final void update(Patch patch) {
        patch.refresh();
        firePatchChanged(patch);
    }

    /** Called when a write to the device has ended; the document itself has not changed. */
    public final void endWrite() {
    }

    public final boolean isModified(Patch patch) {
        return patch.isModified();
    }

    // items

    public void addPatch(Patch patch) {
        addChild(patch);
        updateIndices();
        modified = true;
    }

    public void insertPatch(int index, Patch patch) {
        insertChild(index, patch);
        modified = true;
    }

    public Patch removeAt(int index) {
        modified = true;
        return removeChild(index);
    }

    public boolean remove(Object object) {
        boolean result = children.remove(object);
        if (result) {
            updateIndices();
            modified = true;
        }
        return result;
    }

    /** Puts p in place of the item of its kind, or adds it when there is none. */
    public void setPatch(Patch p, int version) {
        for (int n = 0; n < items.size(); n++) {
            if (items.get(n).getClass() == p.getClass()) {
                super.putPatch(p, n);
                return;
            }
        }
        addPatch(p);
    }

    /** An item put in a slot takes the place of its section. */
    @Override
    public void putPatch(Patch patch, int index) {
        super.putPatch(patch, index);
        setPatch(patch, 0);
    }

    // notices to the views

    public final void addModel(SynthModel model) {
        if (!models.contains(model)) {
            models.add(model);
        }
    }

    public final void removeModel(SynthModel model) {
        models.remove(model);
    }

    public final void firePatchChanged(Patch patch) {
        for (SynthModel m : new Vector<SynthModel>(models)) {
            m.firePatchChanged(patch);
        }
    }

    public final void firePatchReplaced(Patch oldPatch, Patch newPatch) {
        for (SynthModel m : new Vector<SynthModel>(models)) {
            m.firePatchReplaced(oldPatch, newPatch);
        }
    }

    public final void fireTransfer(Patch[] patches) {
        for (SynthModel m : new Vector<SynthModel>(models)) {
            m.fireTransfer(patches);
        }
    }
}
