package common.core;

import common.patch.SynthModel;

/**
 * A document that views show: views register their models here to be told of changes.
 */
public interface DataModel {
    void addModel(SynthModel model);

    void removeModel(SynthModel model);
}
