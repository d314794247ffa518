#!/bin/bash
# Unpacks the AARs copied by maven-dependency-plugin, puts their classes on the class path,
# runs Debian's aapt to make R.java (the app's and that of every library whose classes use their
# own R) and the resource package, and writes Robolectric's test_config.properties.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES=(); PKGS=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aars-$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar); mkdir -p $d/cls
    (cd $d && jar xf "$aar" && cd cls && jar xf ../classes.jar)
    cp -r $d/cls/. $out/
    [ -d $d/res ] && RES+=(-S $d/res)
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    grep -rqF "${pkg//.//}/R\$" $d/cls && PKGS+=($pkg)
  done
done
aapt package -f --auto-add-overlay -I $FW -M $B/src/main/AndroidManifest.xml -S $B/src/main/res "${RES[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -m -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
EOP
echo "aapt: R for com.ary.tv.network + ${PKGS[*]}"
