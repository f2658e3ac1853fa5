/**
 * Treats method parameters in this package as non-null unless annotated otherwise.
 */
@ParametersAreNonnullByDefault
package com._1c.chassis.gears.env;

import javax.annotation.ParametersAreNonnullByDefault;
