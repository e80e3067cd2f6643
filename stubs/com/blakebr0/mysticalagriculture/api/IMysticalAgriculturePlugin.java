// Stand-in for Mystical Agriculture's plugin interface: the crop registration step.
package com.blakebr0.mysticalagriculture.api;

import com.blakebr0.mysticalagriculture.api.registry.ICropRegistry;

public interface IMysticalAgriculturePlugin {
    default void onRegisterCrops(ICropRegistry registry) {}
}
