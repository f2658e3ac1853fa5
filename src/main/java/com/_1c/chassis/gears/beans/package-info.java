@ParametersAreNonnullByDefault
package com._1c.chassis.gears.beans;

import javax.annotation.ParametersAreNonnullByDefault;
